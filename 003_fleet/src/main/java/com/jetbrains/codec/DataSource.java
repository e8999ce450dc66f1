package com.jetbrains.codec;

import org.jetbrains.annotations.NotNull;

/**
 * A source of data which can be reset.
 *
 * @param <Data> type of the held data
 */
public interface DataSource<Data> {

  /**
   * Returns the held value.
   */
  @NotNull Data get();

  /**
   * Resets this data source.
   */
  void reset();
}
