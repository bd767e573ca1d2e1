// Stand-in for the IDE's promise library: a step of a promise chain that is skipped, rejecting
// the chain, once it is obsolete.
package org.jetbrains.concurrency;

import java.util.function.Function;

public interface ObsolescentFunction<Param, Result> extends Function<Param, Result>, Obsolescent {
  Result fun(Param param);

  @Override
  default Result apply(Param param) {
    return fun(param);
  }
}
