package com.veltavo.api;

import com.veltavo.network.HttpStatus;

/**
 * Turns an Integer status into true for a success code. It fails on a null status.
 */
final class RemoveResultMapper implements a.b.d.g {
    private static final RemoveResultMapper instance = new RemoveResultMapper();

    private RemoveResultMapper() {
    }

    public static a.b.d.g getInstance() {
        return instance;
    }

    @Override
    public final Object a(Object status) {
        return Boolean.valueOf(HttpStatus.isSuccessCode((Integer) status));
    }
}
