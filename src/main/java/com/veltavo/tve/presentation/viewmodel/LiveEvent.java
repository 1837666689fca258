/*
 * Wraps each observer so it is called only while the pending flag raised by setValue is up, and
 * the first delivery lowers the flag. An observer attaching later still receives LiveData's last
 * value, but finds the flag down and ignores it.
 */
package com.veltavo.tve.presentation.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/** A one-shot event: each value set goes to the observer once, not again to a later observer. */
public class LiveEvent<T> extends MutableLiveData<T> {
    private boolean pending = false;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            if (pending) {
                pending = false;
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        // Raised before super.setValue dispatches to active observers.
        pending = true;
        super.setValue(value);
    }
}
