package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.AttributeInfo
import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityTypeInfo
import com.jetbrains.rhizomedb.Ident
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.util.bifurcan.BifurcanListSerializer
import java.io.File
import java.lang.reflect.Field
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.jar.JarFile
import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.full.findAnnotation
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.serializerOrNull

/** Makes the generated implementation of a legacy entity for an id. */
interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

/** Declares the attributes of one legacy entity class and returns the factory of its instances. */
interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

/** Collects the schema of the legacy entity class [kClass] while its registrar runs. */
class SchemaBuilder(val kClass: KClass<*>) {
  val superclasses: MutableList<KClass<*>> = ArrayList()
}

/** Flags of a legacy attribute, in the order the generated registrars give them. */
data class AttributeSchema(
  val isMany: Boolean,
  val isRef: Boolean,
  val isIndexed: Boolean,
  val isUnique: Boolean,
  val cascadeDelete: Boolean,
  val cascadeDeleteBy: Boolean,
  val isRequired: Boolean,
  val isTransient: Boolean,
)

/** Legacy entity classes whose schema is registered, their attributes by property, and their factories. */
object LegacySchemas {
  private val types = ConcurrentHashMap<String, EntityTypeInfo>()
  private val stableNames = ConcurrentHashMap<String, EntityTypeInfo>()
  private val attributesByProperty = ConcurrentHashMap<KProperty<*>, Int>()
  private val inProgress = ThreadLocal.withInitial { HashSet<KClass<*>>() }

  fun byIdent(ident: String): EntityTypeInfo? = types[ident] ?: stableNames[ident] ?: tryRegister(ident)

  fun identsAssignableTo(kClass: KClass<*>): List<String> =
    types.values.filter { kClass.java.isAssignableFrom(it.kClass.java) }.map { it.ident }

  fun all(): Collection<EntityTypeInfo> = types.values

  /**
   * The type of the legacy class [kClass], registering its schema first if needed; an entity interface that has no
   * generated registrar gets its schema from its properties ([ReflectiveRegistrar]).
   */
  fun typeOf(kClass: KClass<*>): EntityTypeInfo =
    types[kClass.java.name] ?: register(kClass) ?: registerByReflection(kClass)
    ?: error("no generated schema registrar for ${kClass.java.name}")

  private fun registerByReflection(kClass: KClass<*>): EntityTypeInfo? =
    if (kClass.java.isInterface && Entity::class.java.isAssignableFrom(kClass.java) && kClass !in inProgress.get())
      register(kClass, ReflectiveRegistrar)
    else null

  /** Runs [registrar] for [kClass] and keeps the factory it returns. */
  fun register(kClass: KClass<*>, registrar: SchemaRegistrar): EntityTypeInfo {
    types[kClass.java.name]?.let { return it }
    val inProgressHere = inProgress.get()
    inProgressHere.add(kClass)
    try {
      val factory = with(registrar) { SchemaBuilder(kClass).registerSchema() }
      @Suppress("UNCHECKED_CAST")
      val info = EntityTypeInfo(kClass.java.name, kClass as KClass<out Entity>, { eid: EID -> factory.create(eid, true) }, null)
      types[info.ident] = info
      // a class with a stable name (a service entity names the api it serves) is also found under that name
      kClass.java.getAnnotation(Ident::class.java)?.let { stableNames[it.ident] = info }
      return info
    }
    finally {
      inProgressHere.remove(kClass)
    }
  }

  /** Finds the generated registrar of [kClass] by name and runs it; null if there is none. */
  fun register(kClass: KClass<*>): EntityTypeInfo? {
    types[kClass.java.name]?.let { return it }
    if (kClass in inProgress.get()) return null
    return findRegistrar(kClass.java)?.let { register(kClass, it) }
  }

  private fun tryRegister(ident: String): EntityTypeInfo? =
    registerClassNamed(ident) ?: classesByStableName[ident]?.let(::registerClassNamed)

  private fun registerClassNamed(name: String): EntityTypeInfo? =
    try {
      Class.forName(name).kotlin.let { register(it) ?: registerByReflection(it) }
    }
    catch (e: ClassNotFoundException) {
      null
    }

  /**
   * Names of the entity classes of the class path by their stable name ([Ident]), for a type asked for by that name
   * before it is registered: the classes that have a generated registrar.
   */
  private val classesByStableName: Map<String, String> by lazy {
    val suffix = "GeneratedRegistrar.class"
    val result = HashMap<String, String>()
    for (root in System.getProperty("java.class.path").orEmpty().split(File.pathSeparator).map(::File)) {
      val files = when {
        root.isDirectory -> root.walkTopDown().filter { it.name.endsWith(suffix) }.map { it.relativeTo(root).invariantSeparatorsPath }.toList()
        root.name.endsWith(".jar") && root.isFile -> runCatching { JarFile(root).use { jar -> jar.entries().asSequence().map { it.name }.filter { it.endsWith(suffix) }.toList() } }.getOrDefault(emptyList())
        else -> emptyList()
      }
      for (file in files) {
        val className = file.removeSuffix(suffix).replace('/', '.')
        val cls = try {
          Class.forName(className, false, LegacySchemas::class.java.classLoader)
        }
        catch (e: ClassNotFoundException) {
          continue
        }
        catch (e: LinkageError) {
          continue
        }
        cls.getAnnotation(Ident::class.java)?.let { result[it.ident] = className }
      }
    }
    result
  }

  private fun findRegistrar(cls: Class<*>): SchemaRegistrar? {
    val names = listOf(cls.name + "GeneratedRegistrar", cls.`package`?.name.orEmpty().let { if (it.isEmpty()) "" else "$it." } + cls.simpleName + "GeneratedRegistrar")
    for (name in names.distinct()) {
      val registrarClass = try {
        Class.forName(name, true, cls.classLoader)
      }
      catch (e: ClassNotFoundException) {
        continue
      }
      catch (e: LinkageError) {
        continue
      }
      val instance = runCatching { registrarClass.getField("INSTANCE").get(null) }.getOrNull() ?: continue
      if (instance is SchemaRegistrar) return instance
    }
    return null
  }

  fun attributeOf(prop: KProperty<*>): Int? = attributesByProperty[prop]

  /**
   * Attributes [prop] may stand for: its own, or, for a property that only delegates to another, that one's (when the
   * delegate is not to be had, those of the same name).
   */
  fun attributesForLookup(prop: KProperty<*>): List<Int> {
    if (prop is CallableReference) return listOfNotNull(findAttribute(null, prop))
    attributeOf(prop)?.let { return listOf(it) }
    delegateOf(prop)?.let { return attributesForLookup(it) }
    return attributesByProperty.entries.filter { it.key.name == prop.name }.map { it.value }.distinct()
  }

  /** The property that [prop] delegates to, for an object written as `KProperty1<A, B> by A::b`. */
  private fun delegateOf(prop: KProperty<*>): KProperty<*>? =
    delegateFields.computeIfAbsent(prop.javaClass) { type ->
      Optional.ofNullable(type.declaredFields.firstOrNull { it.name.startsWith("\$\$delegate") }?.also { it.isAccessible = true })
    }.orElse(null)?.get(prop) as? KProperty<*>

  private val delegateFields = ConcurrentHashMap<Class<*>, Optional<Field>>()

  fun addProperty(attr: Int, prop: KProperty<*>) {
    attributesByProperty.putIfAbsent(prop, attr)
  }

  /** The class that declares [prop], when the property reference tells. */
  fun ownerOf(prop: KProperty<*>): Class<*>? =
    ((prop as? CallableReference ?: delegateOf(prop) as? CallableReference)?.owner as? ClassBasedDeclarationContainer)?.jClass

  /** Attribute of [prop], registering the schema of its owner first; declared with no flags if nobody declares it. */
  fun findAttribute(builder: SchemaBuilder?, prop: KProperty<*>): Int? {
    attributeOf(prop)?.let { return it }
    // A property looked up on a subtype has its attribute in the type that declares it.
    val owner = ownerOf(prop)?.let { if (builder == null) declaringClassOf(it, prop) else it } ?: return null
    if (builder != null && owner == builder.kClass.java) return null
    register(owner.kotlin)
    attributeOf(prop)?.let { return it }
    if (owner.kotlin in inProgress.get()) return null
    // The owner's static part may declare the attribute under the same ident, with its flags.
    runCatching { Class.forName(owner.name, true, owner.classLoader) }
    return declare(prop, owner.name + "/" + prop.name, null)
  }

  /** The type that first declares the getter of [prop]: [owner] or the farthest of its interfaces that has it. */
  private fun declaringClassOf(owner: Class<*>, prop: KProperty<*>): Class<*> {
    val getter = (prop as CallableReference).signature.substringBefore('(')
    return generateSequence(listOf(owner)) { types -> types.flatMap { it.interfaces.asList() }.ifEmpty { null } }.flatten()
      .lastOrNull { type -> type.declaredMethods.any { it.name == getter } } ?: owner
  }

  fun declare(prop: KProperty<*>, ident: String, schema: AttributeSchema?): Int {
    attributeOf(prop)?.let { return it }
    val info = AttributeRegistry.declare(ident) { id ->
      // declared by no registrar: a property holding an entity refers to it, with the cascades its annotations name (a
      // service's @CascadeDeleteBy provider), others keep values of their type
      if (schema == null) {
        if (holdsEntity(prop)) AttributeInfo(id, ident, isRef = true, cascadeDelete = prop.findAnnotation<CascadeDelete>() != null,
                                             cascadeDeleteBy = prop.findAnnotation<CascadeDeleteBy>() != null) else AttributeInfo(id, ident, serializer = valueSerializer(prop, false))
      }
      else AttributeInfo(id, ident, isMany = schema.isMany, isRef = schema.isRef, isIndexed = schema.isIndexed,
                         isUnique = schema.isUnique, cascadeDelete = schema.cascadeDelete,
                         cascadeDeleteBy = schema.cascadeDeleteBy, isRequired = schema.isRequired,
                         isTransient = schema.isTransient, serializer = if (schema.isRef) null else valueSerializer(prop, schema.isMany))
    }
    addProperty(info.id, prop)
    return info.id
  }

  private fun holdsEntity(prop: KProperty<*>): Boolean =
    (prop.returnType.classifier as? KClass<*>)?.let { Entity::class.java.isAssignableFrom(it.java) } == true

  /**
   * The serializer of the values of [prop] (of its elements when [many]), with which they are sent to other processes
   * and stored; none for a type without one, or whose subclasses only a serializers module knows.
   */
  private fun valueSerializer(prop: KProperty<*>, many: Boolean): KSerializer<*>? {
    val type = if (many) prop.returnType.arguments.firstOrNull()?.type ?: return null else prop.returnType
    val serializer = try {
      if (type.classifier == io.lacuna.bifurcan.List::class) serializerOrNull(type.arguments.single().type!!)?.let { BifurcanListSerializer(it) }
      else serializerOrNull(type)
    }
    catch (e: Exception) {
      null
    }
    val kind = serializer?.descriptor?.kind
    return serializer.takeUnless { kind == PolymorphicKind.OPEN || kind == SerialKind.CONTEXTUAL }
  }
}

/** Base of the generated implementations of legacy entities: an id whose properties live in the database. */
abstract class BaseEntity(
  override val eid: Int,
  entityClass: KClass<*>,
  // Not kept as a property: entity interfaces may declare their own `initialized`.
  @Suppress("UNUSED_PARAMETER") initialized: Boolean,
) : LegacyEntity {
  val kClass: KClass<*> = entityClass

  /** The same, with the class named [entityType] as some generated implementations pass it. */
  constructor(eid: Int, entityType: KClass<*>, initialized: Boolean, u1: Unit = Unit) : this(eid, entityClass = entityType, initialized = initialized)

  override fun equals(other: Any?): Boolean = other is Entity && other.eid == eid

  override fun hashCode(): Int = eid

  override fun toString(): String = "${kClass.java.simpleName}($eid)"
}
