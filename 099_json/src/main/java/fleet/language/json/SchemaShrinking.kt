/*
 * Narrows a schema to the part that applies at a syntax node. Schema.shrink recurses from the node
 * up to the root through each node's description. On the way back down, it passes the dereferenced
 * parent schema to a shrinkBy for that schema's kind. Failures come back as failed Results rather
 * than exceptions.
 */
package fleet.language.json

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.get
import fleet.schema.common.ArraySchema
import fleet.schema.common.MapSchema
import fleet.schema.common.NothingSchema
import fleet.schema.common.ObjectSchema
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataKindMetaKey
import fleet.schema.common.TypedObjectSchema
import fleet.schema.common.dereference
import fleet.schema.common.schema
import fleet.schema.frontend.ElementOf
import fleet.schema.frontend.KeyOf
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.PropertyOf
import fleet.schema.frontend.ValueOf
import fleet.util.ensure

/** Function form of [Schema.shrink], for callers that pass the schema. */
@JvmName("shrinkSchema")
fun shrink(schema: Schema, root: SyntaxNode, point: SyntaxNode): Result<Pair<Schema, NodeDescription?>> = schema.shrink(root, point)

/**
 * The recursion stops when point equals root, so point must lie under root. Otherwise the walk
 * fails at a node that cannot be described.
 */
fun Schema.shrink(root: SyntaxNode, point: SyntaxNode): Result<Pair<Schema, NodeDescription?>> {
  if (point == root) {
    return Result.success(this to null)
  }
  else {
    val pointDescription = ensure(point.describe(), "Can't describe the point: $point").getOrElse {
      return Result.failure(it)
    }

    // The parent's schema must be resolved first. Its description is not needed here.
    val (parentSchema, _) = shrink(root, pointDescription.parent).getOrElse {
      return Result.failure(it)
    }

    // Schema kinds not listed here fail.
    val nestedSchema: Result<Schema> = when (val schema = parentSchema.dereference()) {
      is TypedObjectSchema -> schema.shrinkBy(pointDescription)
      is ObjectSchema -> schema.shrinkBy(pointDescription)
      is MapSchema -> schema.shrinkBy(pointDescription)
      is ArraySchema -> schema.shrinkBy(pointDescription)
      else -> Result.failure(IllegalArgumentException("Can't shrink $schema"))
    }
    return nestedSchema.map { it to pointDescription }
  }
}

private fun TypedObjectSchema.shrinkBy(description: NodeDescription): Result<Schema> {
  fun TypedObjectSchema.delegateShrinking(fallback: () -> Schema): Result<Schema> {
    // With type key "a" and cases["a"] present, the same description shrinks that case. With no
    // type key, fallback is used. With an unknown value, the result is NothingSchema.
    val typeKeyProperty = description.parent.get(typeKey)
                          ?: return Result.success(fallback())
    val nestedSchema = typeKeyProperty.valueNode.asJsonString()?.let { cases[it] }
                       ?: return Result.success(NothingSchema())
    return nestedSchema.shrinkBy(description)
  }

  return when (description) {
    is PropertyOf -> delegateShrinking { this }
    is KeyOf -> delegateShrinking { schema { this.canBeExact(String::class) { setOf(typeKey) } } }
    is ValueOf -> if (description.key == typeKey) Result.success(schema {
      canBeExact(String::class) {
        this@shrinkBy.meta.get(SchemaDataKindMetaKey)?.let { dataKind ->
          this.meta.set(SchemaDataKindMetaKey, dataKind)
        }

        this@shrinkBy.cases.keys.toSortedSet()
      }
    })
    else delegateShrinking { NothingSchema() }
    is ElementOf -> Result.failure(IllegalArgumentException("Can't shrink the typed object by $description"))
  }
}

/**
 * Duplicate property keys collapse into one entry.
 */
internal fun ObjectSchema.getKnownKeys(): Set<String> {
  val keys = properties.map { it.key }.toSet()
  return keys
}

private fun MapSchema.shrinkBy(description: NodeDescription): Result<Schema> = when (description) {
  is PropertyOf -> Result.success(this)
  is KeyOf -> Result.success(schema { canBe(String::class) })
  is ValueOf -> Result.success(this.valueSchema)
  is ElementOf -> Result.failure(IllegalArgumentException("Can't shrink the object by $description"))
}

private fun ObjectSchema.shrinkBy(description: NodeDescription): Result<Schema> = when (description) {
  is PropertyOf -> Result.success(this)
  is KeyOf -> {
    val keys = getKnownKeys()
    // With no declared keys, any string is allowed as a key.
    Result.success(schema { if (keys.isEmpty()) canBe(String::class) else canBeExact(String::class) { keys } })
  }
  is ValueOf -> {
    val property = properties.firstOrNull { it.key == description.key }

    // A declared property wins, then the wildcard for that key, and otherwise NothingSchema.
    val schema = property?.schema ?: wildcard?.invoke(description.key) ?: NothingSchema()
    Result.success(schema)
  }
  is ElementOf -> Result.failure(IllegalArgumentException("Can't shrink the object by $description"))
}

/**
 * Only array elements narrow. Property, key and value descriptions fail.
 */
private fun ArraySchema.shrinkBy(description: NodeDescription): Result<Schema> = when (description) {
  is ElementOf -> Result.success(valueSchema)
  else -> Result.failure(IllegalArgumentException("Can't shrink the object by $description"))
}
