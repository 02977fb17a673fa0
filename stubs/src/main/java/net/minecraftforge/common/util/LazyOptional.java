// Stand-in for Forge's LazyOptional: a capability value made on first use, until invalidated.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    public Optional<T> resolve() {
        if (value == null && supplier != null) {
            value = supplier.get();
        }
        return Optional.ofNullable(supplier == null ? null : value);
    }

    /**
     * Checks only the supplier, so one that yields null still counts as present; Forge also
     * requires a non-null value.
     */
    public boolean isPresent() {
        return supplier != null;
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        Optional<T> resolved = resolve();
        return resolved.isPresent() ? LazyOptional.of(() -> mapper.apply(resolved.get())) : empty();
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }

    public void invalidate() {
        if (this != EMPTY) {
            supplier = null;
            value = null;
        }
    }
}
