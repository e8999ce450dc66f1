/*
 * Package-private contract to store, fetch and measure strings addressed by a long key and an
 * index.
 */
package com.jetbrains.codec;

interface StringCodec {
  void store(String value, long key, int index);

  String fetch(long key, int index);

  int measure(String value, long index);

}
