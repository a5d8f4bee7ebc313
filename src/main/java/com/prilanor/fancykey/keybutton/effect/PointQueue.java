package com.prilanor.fancykey.keybutton.effect;

import com.prilanor.fancykey.FkLog;

/**
 * extend {@link com.badlogic.gdx.utils.Array} to create a queue where
 * objects are added to the front of the list and others are moved down.
 *
 * @param <T> the type of point object, such as a 2d vector
 */
public class PointQueue<T> extends com.badlogic.gdx.utils.Array<T> {

    public PointQueue(int n, Class<T> type) {
        super(false, n, type);
    }

    /**
     * Newest item goes to index 0. The backing array never grows, so once it is full the oldest
     * item is overwritten. Size stays at most the constructor's capacity.
     */
    public void prepend(T t) {
        T[] items = this.items;
        size = Math.min(size + 1, items.length);
        try {
            System.arraycopy(items, 0, items, 1, size - 1);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        items[0] = t;
    }


}
