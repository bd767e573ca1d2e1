// Stand-in for the IDE's element types: named node and token types.
package com.intellij.psi.tree;

public class IElementType {
  private final String debugName;

  public IElementType(String debugName) {
    this.debugName = debugName;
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
