/*
 * An entry that adds a nullable target referring to another FSEntry.
 */
package fleet.frontend.filetree.fsentry.internal

public interface FSSymlink : FSEntry  {
  public var target: FSEntry?

}
