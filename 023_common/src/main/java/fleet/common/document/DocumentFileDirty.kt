package fleet.common.document

/** [isDirty] read as a property. */
val DocumentFileEntity.isDirty: Boolean
  @JvmName("isDirtyProperty") get() = isDirty()
