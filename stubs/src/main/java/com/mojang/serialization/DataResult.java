// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;

/**
 * Lacks DataFixerUpper's map, flatMap and getOrThrow, so results cannot be chained here.
 */
public final class DataResult<T> {
    private final T value;
    private final Error error;

    private DataResult(T value, Error error) {
        this.value = value;
        this.error = error;
    }

    public static <T> DataResult<T> success(T value) { return new DataResult<>(value, null); }

    public static <T> DataResult<T> error(String message) { return new DataResult<>(null, new Error(message)); }

    public Optional<T> result() { return Optional.ofNullable(value); }

    public Optional<Error> error() { return Optional.ofNullable(error); }

    @Override
    public String toString() { return error != null ? "DataResult.Error[" + error.message() + "]" : "DataResult[" + value + "]"; }

    /** Why a result failed. */
    public record Error(String message) {}
}
