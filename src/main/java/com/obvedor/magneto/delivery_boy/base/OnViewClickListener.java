/*
 * Click callback passing the clicked item as a plain Object, with no position.
 */
package com.obvedor.magneto.delivery_boy.base;

public interface OnViewClickListener {
    public void onViewItemClick(Object o);
}
