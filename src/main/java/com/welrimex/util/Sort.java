/*
 * Bubble-sorts an AbstractList in place, leaving the ordering test (greater, at two positions) to
 * a subclass and exchanging elements through get and set.
 */
package com.welrimex.util;

import java.util.AbstractList;

public abstract class Sort {
    public Sort() {
    }

    public abstract boolean greater(int pos1, int pos2, AbstractList l);

    public void swap(AbstractList l, int pos1, int pos2) {
        Object o = l.get(pos1);
        l.set(pos1, l.get(pos2));
        l.set(pos2, o);
    }

    public void bubbleSort(AbstractList l, boolean ascend) {
        int length = l.size();

        // Each pass moves the extreme remaining element to index length - 1 - i, so the inner loop
        // shrinks by one.
        for (int i = 0; i < length; ++i) {
            for (int j = 1; j < length - i; ++j) {
                try {
                    boolean grtr = this.greater(j - 1, j, l);
                    // swap when the pair is out of order for the requested direction
                    if (!(ascend ^ grtr)) {
                        this.swap(l, j - 1, j);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
