/*
 * Click callback passing the clicked item as a plain Object plus its position.
 */
package com.obvedor.magneto.delivery_boy.base;

public interface OnItemClickListener {
    public void onItemClick(Object o, int position);

}
