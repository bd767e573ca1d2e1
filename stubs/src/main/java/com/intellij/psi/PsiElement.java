// Stand-in for the IDE's syntax tree (PSI): a real tree of elements whose leaves hold the text;
// parents, siblings, text ranges, deletion and insertion work on it.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import java.util.ArrayList;
import java.util.List;

public class PsiElement extends UserDataHolderBase {
  private PsiElement parent;
  private final List<PsiElement> children = new ArrayList<>();

  public PsiElement getParent() {
    return parent;
  }

  public PsiElement[] getChildren() {
    return children.toArray(new PsiElement[0]);
  }

  public PsiElement getNextSibling() {
    if (parent == null) return null;
    int index = parent.children.indexOf(this) + 1;
    return index < parent.children.size() ? parent.children.get(index) : null;
  }

  public String getText() {
    StringBuilder text = new StringBuilder();
    for (PsiElement child : children) text.append(child.getText());
    return text.toString();
  }

  public int getStartOffset() {
    if (parent == null) return 0;
    int offset = parent.getStartOffset();
    for (PsiElement child : parent.children) {
      if (child == this) break;
      offset += child.getText().length();
    }
    return offset;
  }

  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getText().length());
  }

  public PsiFile getContainingFile() {
    for (PsiElement element = this; element != null; element = element.parent) {
      if (element instanceof PsiFile) return (PsiFile) element;
    }
    return null;
  }

  public Project getProject() {
    PsiFile file = getContainingFile();
    return file != null ? file.getProject() : null;
  }

  /** An element stays valid while it is still attached to its file. */
  public boolean isValid() {
    return parent != null ? parent.isValid() : this instanceof PsiFile;
  }

  /** Appends a child. */
  public PsiElement add(PsiElement element) {
    return addBefore(element, null);
  }

  /** Inserts the element before the anchor child, or at the end when the anchor is null. */
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    int index = anchor == null ? children.size() : children.indexOf(anchor);
    if (index < 0) throw new IllegalArgumentException("Anchor is not a child: " + anchor);
    element.parent = this;
    children.add(index, element);
    return element;
  }

  public void delete() {
    if (parent == null) throw new IllegalStateException("Element is not in a tree");
    parent.children.remove(this);
    parent = null;
  }

  public void accept(PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }
}
