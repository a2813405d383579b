package com.norletix.impl;

/**
 * Returning true excludes the value; callers in this package disable the file rather than remove
 * it.
 */
public interface Filter<T> {

    /**
     * Whether the given value should be filtered out.
     *
     * @return {@code true} if the value is filtered out, {@code false} otherwise.
     */
    boolean filter(T data);
}
