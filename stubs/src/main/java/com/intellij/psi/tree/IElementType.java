// Stand-in for the IDE's element types: named node and token types, found again by their name.
package com.intellij.psi.tree;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IElementType {
  private static final Map<String, IElementType> REGISTRY = new ConcurrentHashMap<>();
  private final String debugName;

  public IElementType(String debugName) {
    this.debugName = debugName;
    REGISTRY.putIfAbsent(debugName, this);
  }

  /** The type registered under this name, or a new one. */
  public static IElementType find(String debugName) {
    IElementType type = REGISTRY.get(debugName);
    return type != null ? type : new IElementType(debugName);
  }

  public String getDebugName() {
    return debugName;
  }

  /** Types of the same name are the same type, whoever made them first. */
  @Override
  public boolean equals(Object other) {
    return other instanceof IElementType && ((IElementType) other).debugName.equals(debugName);
  }

  @Override
  public int hashCode() {
    return debugName.hashCode();
  }

  @Override
  public String toString() {
    return debugName;
  }
}
