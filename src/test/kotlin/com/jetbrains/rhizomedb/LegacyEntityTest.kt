package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

interface Sheet : LegacyEntity {
  @Unique
  var path: String
}

class SheetGeneratedSchema(val pathAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SheetGeneratedImpl(eid, initialized, this)
}

class SheetGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SheetGeneratedSchema) :
  BaseEntity(eid, Sheet::class, initialized), Sheet {
  override var path: String
    get() = RTget(this, entitySchema.pathAttr) as String
    set(value) = RTset(this, entitySchema.pathAttr, value)
}

object SheetGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, Sheet::class)
    RTdeclareAttribute(this, Sheet::path, "com.jetbrains.rhizomedb.Sheet/path",
                       RTSchemaConstructor(false, false, true, true, false, false, true, false))
    return SheetGeneratedSchema(RTfindAttribute(this, Sheet::path)!!)
  }
}

@kotlinx.serialization.Serializable
data class SheetSize(val rows: Int)

interface SizedSheet : LegacyEntity {
  var size: SheetSize
}

class SizedSheetGeneratedImpl(eid: Int, initialized: Boolean, val sizeAttr: Long) : BaseEntity(eid, SizedSheet::class, initialized), SizedSheet {
  override var size: SheetSize
    get() = RTget(this, sizeAttr) as SheetSize
    set(value) = RTset(this, sizeAttr, value)
}

object SizedSheetGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, SizedSheet::class)
    val sizeAttr = RTdeclareAttribute(this, SizedSheet::size, "com.jetbrains.rhizomedb.SizedSheet/size",
                                      RTSchemaConstructor(false, false, false, false, false, false, true, false))
    return object : EntityFactory {
      override fun create(eid: Int, initialized: Boolean): Entity = SizedSheetGeneratedImpl(eid, initialized, sizeAttr)
    }
  }
}

class LegacyEntityTest {
  @Test
  fun `the values of a legacy property are written with the serializer of its type`() {
    // the first entity of the class registers its schema
    Database().change { new(SizedSheet::class) { size = SheetSize(3) } }
    @Suppress("UNCHECKED_CAST")
    val serializer = AttributeRegistry.byIdent("com.jetbrains.rhizomedb.SizedSheet/size")!!.serializer as kotlinx.serialization.KSerializer<Any>
    assertEquals("{\"rows\":3}", kotlinx.serialization.json.Json.encodeToString(serializer, SheetSize(3)))
  }

  @Test
  fun `a legacy entity is found by its property and keeps its unique property to itself`() {
    val db = Database()
    val sheet = db.change { new(Sheet::class) { path = "/a" } }
    db.read {
      assertEquals(sheet, lookupOne(Sheet::path, "/a"))
      assertEquals("/a", sheet.path)
    }
    assertFailsWith<UniqueConstraintViolationException> {
      db.change { new(Sheet::class) { path = "/a" } }
    }
    db.change { delete(sheet) }
    db.read { assertNull(lookupOne(Sheet::path, "/a")) }
  }
}
