/*
 * Wraps an iterator and applies the mapper to each element lazily as next is called; hasNext asks
 * the source directly, so both yield the same count.
 */
package com.jetbrains.codec;

import java.util.Iterator;
import java.util.function.Function;

class MappingIterator implements Iterator {
  final Iterator source;
  final Function mapper;

  MappingIterator(Iterator iterator, Function mapper) {
    this.source = iterator;
    this.mapper = mapper;
  }

  @Override
  public boolean hasNext() {
    return source.hasNext();
  }

  @Override
  public Object next() {
    return mapper.apply(source.next());
  }
}
