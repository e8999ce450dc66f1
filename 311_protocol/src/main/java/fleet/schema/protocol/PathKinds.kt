package fleet.schema.protocol

/** A path to a file, absolute, that need not exist. */
object AbsoluteFilePathKind : SchemaDataKind

/** A path to a directory, absolute, that need not exist. */
object AbsoluteDirectoryPathKind : SchemaDataKind

/** A path to an existing file, absolute. */
object AbsoluteExistingFilePathKind : SchemaDataKind

/** A path to an existing directory, absolute. */
object AbsoluteExistingDirectoryPathKind : SchemaDataKind

/** A path to a file, relative to the workspace root, that need not exist. */
object RelativeFilePathKind : SchemaDataKind

/** A path to a directory, relative to the workspace root, that need not exist. */
object RelativeDirectoryPathKind : SchemaDataKind

/** A path to an existing file, relative to the workspace root. */
object RelativeExistingFilePathKind : SchemaDataKind

/** A path to an existing directory, relative to the workspace root. */
object RelativeExistingDirectoryPathKind : SchemaDataKind
