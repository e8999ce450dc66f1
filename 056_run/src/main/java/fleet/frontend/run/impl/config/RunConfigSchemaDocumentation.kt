/*
 * Maps a key or value under the cursor in a run configuration file to documentation paths under
 * "runConfigurations". The path is built from the JSON property keys between the configuration
 * object and the cursor. When the configuration has a non-blank "type", a type-specific path is
 * returned first and the wildcard "*" path second. Otherwise only the wildcard path is returned.
 */
package fleet.frontend.run.impl.config

import andel.intervals.toReversedList
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.frontend.run.impl.isRunConfig
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.toJsonObjectProperty
import fleet.schema.frontend.KeyOf
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.ValueOf
import fleet.schema.frontend.documentation.SchemaDocumentationPath
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

internal object RunConfigSchemaDocumentation : SchemaDocumentationProvider {
  private const val ANY_CONFIGURATION = "*"
  private const val TYPE_PROPERTY_KEY = "type"
  private val CONFIGURATIONS_ROOT = SchemaDocumentationPath.root("runConfigurations")

  override fun isAcceptableFor(fileAddress: FileAddress): Boolean = fileAddress.isRunConfig()
  override fun collectDocumentationPaths(key: CharSequence, description: NodeDescription?): List<SchemaDocumentationPath> {
    if (description == null) return emptyList()

    // The reversed list runs from the outermost node inwards, so fixed indexes count from the
    // document root.
    val ancestors = description.parent?.ancestors()?.toReversedList() ?: return emptyList()

    // first four parents are 1. property -> 2. json objects file root -> 3. configurations list -> 4. document root object,
    // we don't need this parts
    var descriptionContextPath = ancestors
      .drop(4) // drop synthetic parents
      .drop(1) // drop configurations root
      .fold(SchemaDocumentationPath.EMPTY) { acc, n -> n.toJsonObjectProperty()?.keyNode?.asJsonString()?.let(acc::child) ?: acc }

    // For a cursor on the value of "env", the path gains "env". The "type" key itself adds
    // nothing.
    descriptionContextPath = when (description) {
      is KeyOf -> when (key) {
        TYPE_PROPERTY_KEY -> descriptionContextPath // we have no per-type doc paths for type property
        else -> descriptionContextPath.child(key)
      }

      is ValueOf -> when (description.key) {
        TYPE_PROPERTY_KEY -> descriptionContextPath // we have no per-type doc paths for type property
        else -> descriptionContextPath.child(description.key)
      }

      else -> descriptionContextPath
    }


    // The configuration object whose "type" decides the type-specific path.
    val configurationNodeDescription = ancestors.getOrNull(4) ?: return emptyList()

    val configurationType = run {
      val typeProperty = configurationNodeDescription.property(TYPE_PROPERTY_KEY) ?: return@run null
      // A blank or non-string "type" counts the same as a missing one.
      typeProperty.valueNode?.asJsonString()?.takeIf { it.isNotBlank() }
    }

    if (configurationType == null) {
      return listOf(
        CONFIGURATIONS_ROOT.child(ANY_CONFIGURATION).child(descriptionContextPath),
      )
    }

    return listOf(
      CONFIGURATIONS_ROOT.child(configurationType).child(descriptionContextPath),
      CONFIGURATIONS_ROOT.child(ANY_CONFIGURATION).child(descriptionContextPath),
    )
  }
}
