/*
 * Four error kinds as constants; declaration order fixes each ordinal value.
 */
package com.obvedor.magneto.delivery_boy.base;

public enum ErrorType {
    ERROR,
    NO_INTERNET,
    RequiredText,
    NotValidText,


}
