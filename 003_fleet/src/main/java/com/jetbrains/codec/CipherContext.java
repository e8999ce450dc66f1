/*
 * Holds the mutable working arrays, a fixed 128-byte buffer with its fill position, and a finished
 * flag for one pass over blocks of the given size.
 */
package com.jetbrains.codec;

final class CipherContext {
  final long[] workWords = new long[8];
  final long[] tempWords = new long[2];
  final long[] hashWords = new long[2];
  boolean finished;
  final long[] expandedWords;
  final long[] mixWords;
  final byte[] buffer;
  int bufferPos;
  final int blockSize;
  private final int bitWidth;

  /**
   * Only blockSize comes from the caller; every array length and bitWidth are fixed here, whatever
   * the block size.
   */
  CipherContext(int blockSize) {
    this.blockSize = blockSize;
    this.finished = false;
    this.bitWidth = 2;
    this.expandedWords = new long[16];
    this.mixWords = new long[16];
    this.buffer = new byte[128];
  }
}
