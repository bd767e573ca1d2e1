// Stand-in for the IDE's promise library: resolved promises, waiting for all of a list, and the
// first item whose test resolves true.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class Promises {
  private Promises() {
  }

  public static <T> Promise<T> resolvedPromise(T value) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(value);
    return promise;
  }

  /** The results in the order of the promises; the first error, or obsolescence, rejects it. */
  @SuppressWarnings("unchecked")
  public static <T> Promise<List<T>> waitAll(List<? extends Promise<? extends T>> promises, Obsolescent node) {
    AsyncPromise<List<T>> all = new AsyncPromise<>();
    Object[] results = new Object[promises.size()];
    AtomicInteger left = new AtomicInteger(promises.size());
    if (promises.isEmpty()) all.setResult(new ArrayList<>());
    for (int i = 0; i < promises.size(); i++) {
      int index = i;
      promises.get(i).onError(all::setError).onSuccess(value -> {
        results[index] = value;
        if (left.decrementAndGet() == 0) {
          if (node.isObsolete()) all.setError(new java.util.concurrent.CancellationException("obsolete"));
          else all.setResult(new ArrayList<>((List<T>) Arrays.asList(results)));
        }
      });
    }
    return all;
  }

  /** The first item, in list order, whose test resolves true; null when none does. */
  public static <T> Promise<T> first(List<? extends T> items, Obsolescent node, Function<? super T, Promise<Boolean>> test) {
    if (items.isEmpty() || node.isObsolete()) return resolvedPromise(null);
    T head = items.get(0);
    return test.apply(head).thenAsync(matches ->
      Boolean.TRUE.equals(matches) ? resolvedPromise(head) : first(items.subList(1, items.size()), node, test));
  }
}
