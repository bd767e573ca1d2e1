// Stand-in for the IDE's promise library: something whose pending work may become pointless.
package org.jetbrains.concurrency;

public interface Obsolescent {
  boolean isObsolete();
}
