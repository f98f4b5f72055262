/*
 * Lets an adapter hand a tapped position back to its activity, as MivorioRecyclerActivity does.
 */
package com.mivorio.dev660523.app833436;

/**
 * Told of a tap on the item at an adapter position.
 */
public interface ItemClickListener {
    void openContent(int index);
}
