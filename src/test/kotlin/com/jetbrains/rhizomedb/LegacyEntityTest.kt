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

/** A part of legacy entities that no registrar declares: its attribute is declared when an entity class finds it. */
interface OnSheet : LegacyEntity {
  var sheet: Sheet?
}

interface Cell : OnSheet

class CellGeneratedImpl(eid: Int, initialized: Boolean, val sheetAttr: Long) : BaseEntity(eid, Cell::class, initialized), Cell {
  override var sheet: Sheet?
    get() = RTget(this, sheetAttr) as Sheet?
    set(value) = RTset(this, sheetAttr, value)
}

object CellGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)
    RTsuperclass(this, OnSheet::class)
    RTsuperclass(this, Cell::class)
    val sheetAttr = RTfindAttribute(this, OnSheet::sheet)!!
    return object : EntityFactory {
      override fun create(eid: Int, initialized: Boolean): Entity = CellGeneratedImpl(eid, initialized, sheetAttr)
    }
  }
}

class LegacyEntityTest {
  @Test
  fun `a property that no registrar declares and that holds an entity refers to it`() {
    val db = Database()
    val (sheet, cell) = db.change {
      val sheet = new(Sheet::class) { path = "/cells" }
      sheet to new(Cell::class) { this.sheet = sheet }
    }
    db.read { assertEquals(sheet, cell.sheet) }
    db.change { delete(sheet) }
    db.read { assertNull(cell.sheet) }
  }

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
