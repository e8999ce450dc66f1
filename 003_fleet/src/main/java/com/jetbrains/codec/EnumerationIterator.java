/*
 * Adapts an Enumeration to a raw Iterator by forwarding hasNext and next; remove keeps the
 * Iterator default.
 */
package com.jetbrains.codec;

import java.util.Enumeration;
import java.util.Iterator;

class EnumerationIterator implements Iterator {
  final Enumeration enumeration;

  EnumerationIterator(Enumeration enumeration) {
    this.enumeration = enumeration;
  }

  @Override
  public boolean hasNext() {
    return enumeration.hasMoreElements();
  }

  @Override
  public Object next() {
    return enumeration.nextElement();
  }
}
