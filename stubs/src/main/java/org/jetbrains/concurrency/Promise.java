// Stand-in for the IDE's promise library: a value that arrives later, or an error. Steps added
// with then, thenAsync, onSuccess and onError run in order once it settles.
package org.jetbrains.concurrency;

import java.util.function.Consumer;
import java.util.function.Function;

public interface Promise<T> {
  <R> Promise<R> then(Function<? super T, ? extends R> done);

  <R> Promise<R> thenAsync(Function<? super T, Promise<R>> done);

  Promise<T> onSuccess(Consumer<? super T> handler);

  Promise<T> onError(Consumer<? super Throwable> handler);
}
