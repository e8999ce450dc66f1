// Stand-in for the usage statistics library's event fields.
package com.jetbrains.fus.reporting.schema

import kotlin.reflect.KProperty

/** One named value of an event; [validationRule] lists what the server accepts for it. */
abstract class EventField<T> {
  abstract val name: String
  open val description: String? get() = null
  open val validationRule: List<String> get() = emptyList()

  /** A description's property declared `by field(f)` holds the value reported for this field. */
  @Suppress("UNCHECKED_CAST")
  operator fun getValue(thisRef: FieldListDescription, property: KProperty<*>): T? = thisRef.values[this] as T?

  operator fun setValue(thisRef: FieldListDescription, property: KProperty<*>, value: T?) {
    thisRef.values[this] = value
  }

  override fun toString(): String = name
}

abstract class PrimitiveEventField<T>(override val name: String, override val description: String?) : EventField<T>()

class IntEventField(name: String, description: String? = null) : PrimitiveEventField<Int>(name, description) {
  override val validationRule: List<String> get() = listOf("{regexp#integer}")
}

class LongEventField(name: String, description: String? = null) : PrimitiveEventField<Long>(name, description) {
  override val validationRule: List<String> get() = listOf("{regexp#integer}")
}

class FloatEventField(name: String, description: String? = null) : PrimitiveEventField<Float>(name, description) {
  override val validationRule: List<String> get() = listOf("{regexp#float}")
}

class BooleanEventField(name: String, description: String? = null) : PrimitiveEventField<Boolean>(name, description) {
  override val validationRule: List<String> get() = listOf("{enum#boolean}")
}

class EnumEventField<T : Enum<*>>(
  override val name: String,
  val enumClass: Class<T>,
  override val description: String? = null,
  val transform: (T) -> String = { it.toString() },
) : EventField<T>() {
  override val validationRule: List<String>
    get() = listOf("{enum:${enumClass.enumConstants.joinToString("|") { transform(it) }}}")
}

/** A string field; subclasses say how its values are checked. */
abstract class StringEventField : EventField<String>() {
  /** Values from a fixed list. */
  class ValidatedByAllowedValues(override val name: String, val allowedValues: List<String>, override val description: String? = null) : StringEventField() {
    override val validationRule: List<String> get() = listOf("{enum:${allowedValues.joinToString("|")}}")
  }

  class ValidatedByCustomRule(override val name: String, val customRuleId: String, override val description: String? = null) : StringEventField() {
    override val validationRule: List<String> get() = listOf("{util#$customRuleId}")
  }

  class ValidatedByRegexp(override val name: String, val regexpRef: String, override val description: String? = null) : StringEventField() {
    override val validationRule: List<String> get() = listOf("{regexp#$regexpRef}")
  }

  class ValidatedByInlineRegexp(override val name: String, val regexp: String, override val description: String? = null) : StringEventField() {
    override val validationRule: List<String> get() = listOf("{regexp:$regexp}")
  }

  /** A value replaced by a hash before it leaves the machine. */
  class Anonymized(override val name: String, override val description: String? = null) : StringEventField() {
    override val validationRule: List<String> get() = listOf("{regexp#hash}")
  }
}

abstract class StringListEventField : EventField<List<String>>() {
  class ValidatedByAllowedValues(override val name: String, val allowedValues: List<String>, override val description: String? = null) : StringListEventField() {
    override val validationRule: List<String> get() = listOf("{enum:${allowedValues.joinToString("|")}}")
  }

  class ValidatedByCustomRule(override val name: String, val customRuleId: String, override val description: String? = null) : StringListEventField() {
    override val validationRule: List<String> get() = listOf("{util#$customRuleId}")
  }

  class ValidatedByInlineRegexp(override val name: String, val regexp: String, override val description: String? = null) : StringListEventField() {
    override val validationRule: List<String> get() = listOf("{regexp:$regexp}")
  }
}

/** A list of objects, each holding the fields of the description that [creator] gives. */
class ObjectListEventField<D : FieldListDescription>(override val name: String, val creator: () -> D, override val description: String? = null) :
  EventField<List<FieldsValues>>() {
  val fields: List<EventField<*>> get() = creator().fields

  /** One element of the list: the values that [block] sets through the description's properties. */
  fun buildValue(block: D.() -> Unit): FieldsValues {
    val d = creator()
    synchronized(d) {
      d.values.clear()
      d.block()
      val result = FieldsValues(LinkedHashMap(d.values))
      d.values.clear()
      return result
    }
  }
}

/** A list of objects of two fields each. */
class ObjectListEventField2<T1, T2>(
  override val name: String,
  val field1: EventField<T1>,
  val field2: EventField<T2>,
  override val description: String? = null,
) : EventField<List<Map<String, Any?>>>() {
  val fields: List<EventField<*>> get() = listOf(field1, field2)
}

/** Values of the fields of one object or event, by field. */
class FieldsValues(val values: Map<EventField<*>, Any?>) {
  fun toMap(): Map<String, Any?> = values.entries.associate { (f, v) -> f.name to v }

  /** The values by field name, as they are sent. */
  val data: Map<String, Any?> get() = toMap()
}

/** The fields of an event or object, declared with [field]. */
abstract class FieldListDescription {
  private val declared = ArrayList<EventField<*>>()
  val fields: List<EventField<*>> get() = declared

  /** Values set through the properties, by field. */
  val values: MutableMap<EventField<*>, Any?> = HashMap()

  fun <F : EventField<*>> field(field: F): F {
    declared += field
    return field
  }
}

object EventFields {
  fun Int(name: String, description: String? = null): IntEventField = IntEventField(name, description)
  fun Long(name: String, description: String? = null): LongEventField = LongEventField(name, description)
  fun Float(name: String, description: String? = null): FloatEventField = FloatEventField(name, description)
  fun Boolean(name: String, description: String? = null): BooleanEventField = BooleanEventField(name, description)

  fun String(name: String, allowedValues: List<String>, description: String? = null): StringEventField =
    StringEventField.ValidatedByAllowedValues(name, allowedValues, description)

  fun StringValidatedByCustomRule(name: String, customRuleId: String, description: String? = null): StringEventField =
    StringEventField.ValidatedByCustomRule(name, customRuleId, description)

  fun StringValidatedByRegexp(name: String, regexpRef: String, description: String? = null): StringEventField =
    StringEventField.ValidatedByRegexp(name, regexpRef, description)

  fun StringValidatedByInlineRegexp(name: String, regexp: String, description: String? = null): StringEventField =
    StringEventField.ValidatedByInlineRegexp(name, regexp, description)

  fun AnonymizedId(name: String, description: String? = null): StringEventField = StringEventField.Anonymized(name, description)

  fun StringList(name: String, allowedValues: List<String>, description: String? = null): StringListEventField =
    StringListEventField.ValidatedByAllowedValues(name, allowedValues, description)

  fun StringListValidatedByCustomRule(name: String, customRuleId: String, description: String? = null): StringListEventField =
    StringListEventField.ValidatedByCustomRule(name, customRuleId, description)

  fun StringListValidatedByInlineRegexp(name: String, regexp: String, description: String? = null): StringListEventField =
    StringListEventField.ValidatedByInlineRegexp(name, regexp, description)

  fun <T : Enum<*>> Enum(name: String, enumClass: Class<T>, description: String? = null, transform: (T) -> String = { it.toString() }): EnumEventField<T> =
    EnumEventField(name, enumClass, description, transform)

  inline fun <reified T : Enum<*>> Enum(name: String, description: String? = null, noinline transform: (T) -> String = { it.toString() }): EnumEventField<T> =
    EnumEventField(name, T::class.java, description, transform)

  fun <D : FieldListDescription> ObjectList(name: String, description: () -> D, fieldDescription: String? = null): ObjectListEventField<D> =
    ObjectListEventField(name, description, fieldDescription)

  fun <T1, T2> ObjectList(name: String, field1: EventField<T1>, field2: EventField<T2>, fieldDescription: String? = null): ObjectListEventField2<T1, T2> =
    ObjectListEventField2(name, field1, field2, fieldDescription)
}
