// Stand-in for the IDE's promise library: a promise settled by setResult or setError. A step that
// is obsolete when its turn comes rejects the chain instead of running.
package org.jetbrains.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public class AsyncPromise<T> implements Promise<T> {
  private enum State { PENDING, SUCCEEDED, REJECTED }

  private State state = State.PENDING;
  private T result;
  private Throwable error;
  private final List<Runnable> waiting = new ArrayList<>();

  public void setResult(T value) {
    settle(State.SUCCEEDED, value, null);
  }

  public void setError(Throwable e) {
    settle(State.REJECTED, null, e);
  }

  private void settle(State newState, T value, Throwable e) {
    List<Runnable> toRun;
    synchronized (this) {
      if (state != State.PENDING) return;
      state = newState;
      result = value;
      error = e;
      toRun = new ArrayList<>(waiting);
      waiting.clear();
    }
    toRun.forEach(Runnable::run);
  }

  private void whenSettled(Runnable step) {
    synchronized (this) {
      if (state == State.PENDING) {
        waiting.add(step);
        return;
      }
    }
    step.run();
  }

  private static boolean obsolete(Object step) {
    return step instanceof Obsolescent && ((Obsolescent) step).isObsolete();
  }

  /**
   * Once this settles, rejects the next promise with this one's error, or as obsolete, or runs
   * [run] with the result; a throw from [run] rejects it too.
   */
  private <R> Promise<R> chain(Object step, BiConsumer<T, AsyncPromise<R>> run) {
    AsyncPromise<R> next = new AsyncPromise<>();
    whenSettled(() -> {
      if (error != null) next.setError(error);
      else if (obsolete(step)) next.setError(new CancellationException("obsolete"));
      else {
        try {
          run.accept(result, next);
        }
        catch (Throwable e) {
          next.setError(e);
        }
      }
    });
    return next;
  }

  @Override
  public <R> Promise<R> then(Function<? super T, ? extends R> done) {
    return chain(done, (value, next) -> next.setResult(done.apply(value)));
  }

  @Override
  public <R> Promise<R> thenAsync(Function<? super T, Promise<R>> done) {
    return chain(done, (value, next) -> done.apply(value).onSuccess(next::setResult).onError(next::setError));
  }

  @Override
  public Promise<T> onSuccess(Consumer<? super T> handler) {
    whenSettled(() -> {
      if (state == State.SUCCEEDED) handler.accept(result);
    });
    return this;
  }

  @Override
  public Promise<T> onError(Consumer<? super Throwable> handler) {
    whenSettled(() -> {
      if (state == State.REJECTED) handler.accept(error);
    });
    return this;
  }
}
