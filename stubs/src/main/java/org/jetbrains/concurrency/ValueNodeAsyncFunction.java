// Stand-in for the IDE's promise library: an asynchronous chain step that is obsolete when its
// node is.
package org.jetbrains.concurrency;

public abstract class ValueNodeAsyncFunction<Param, Result> implements ObsolescentFunction<Param, Promise<Result>> {
  private final Obsolescent node;

  protected ValueNodeAsyncFunction(Obsolescent node) {
    this.node = node;
  }

  @Override
  public boolean isObsolete() {
    return node.isObsolete();
  }
}
