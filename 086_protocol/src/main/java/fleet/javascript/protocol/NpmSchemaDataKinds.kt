package fleet.javascript.protocol

import fleet.schema.protocol.SchemaDataKind

/** Schema marker for the npm command of an npm task (install, run, test, ...). */
object NpmCommandName : SchemaDataKind

/** Schema marker for the script names of a package.json. */
object NpmScripts : SchemaDataKind

/** Schema marker for the kind of package manager (npm, yarn, pnpm). */
object JsPackageManagerKind : SchemaDataKind
