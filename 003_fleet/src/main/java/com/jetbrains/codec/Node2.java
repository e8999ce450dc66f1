/*
 * Singly linked node; the constructor stores identity in hash and hashCode in index.
 */
package com.jetbrains.codec;

class Node2 {
  int hash;
  int index;
  Object value;
  Node2 next;

  protected Node2(int identity, int hashCode, Object value, Node2 next) {
    this.hash = identity;
    this.index = hashCode;
    this.value = value;
    this.next = next;
  }
}
