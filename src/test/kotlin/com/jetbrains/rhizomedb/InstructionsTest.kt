package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.rql.executeQuery
import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

private data class Shelf(override val eid: EID) : Entity {
  companion object : EntityType<Shelf>(Shelf::class, ::Shelf) {
    val LabelAttr = requiredValue("label", String.serializer(), Indexing.UNIQUE)
  }
}

private data class Book(override val eid: EID) : Entity {
  companion object : EntityType<Book>(Book::class, ::Book) {
    val TitleAttr = requiredValue("title", String.serializer())
    val ShelfAttr = optionalRef<Shelf>("shelf")
  }
}

class InstructionsTest {
  @Test
  fun `Add and Remove applied through mutate add and retract datoms`() {
    val db = Database()
    val book = db.change { new(Book) { it[Book.TitleAttr] = "old" } }
    var novelty = Novelty.empty
    db.addListener { novelty = it.novelty }
    db.change {
      mutate(Remove(book.eid, Book.TitleAttr.attr, "old", 1L))
      mutate(Add(book.eid, Book.TitleAttr.attr, "new", 2L))
    }
    assertEquals(listOf(false to "old", true to "new"), novelty.map { it.added to it.value })
    db.read { assertEquals("new", book[Book.TitleAttr]) }
  }

  @Test
  fun `CreateEntity makes an entity of the type named by its entity type id`() {
    val db = Database()
    val eid = 0x0900_0001
    db.change { mutate(CreateEntity(eid, Shelf.eid, listOf(Shelf.LabelAttr.attr to "top"), 3L)) }
    db.read {
      val shelf = entity(eid)
      assertEquals(Shelf(eid), shelf)
      assertEquals(shelf, entity(Shelf.LabelAttr, "top"))
    }
  }

  @Test
  fun `an entity type unknown to the process is stored and entities can be made of it`() {
    val db = Database()
    val type = createUnknownEntityType("test.Unknown", "Unknown", listOf(Book.TitleAttr.attr), 4L)
    db.change {
      mutate(type)
      mutate(CreateEntity(0x0900_0002, type.eid, listOf(Book.TitleAttr.attr to "t"), 5L))
    }
    db.read {
      assertEquals(type.eid, DbContext.threadBound.entityTypeByIdent("test.Unknown"))
      assertEquals("test.Unknown", getOne(0x0900_0002, AttributeRegistry.typeAttr))
    }
  }

  @Test
  fun `a query by pattern returns only the matching datoms`() {
    val db = Database()
    db.change {
      new(Book) { it[Book.TitleAttr] = "a" }
      new(Book) { it[Book.TitleAttr] = "b" }
    }
    val titles = db.current.q(null, Book.TitleAttr.attr, null).map { it.value }.toList()
    assertEquals(setOf("a", "b"), titles.toSet())
    assertEquals(1, db.current.q(null, Book.TitleAttr.attr, "b").toList().size)
    assertFalse(db.current.q(null, Book.TitleAttr.attr, "c").any())
  }

  @Test
  fun `RefsTo finds the references pointing at an entity`() {
    val db = Database()
    val (shelf, book) = db.change {
      val shelf = new(Shelf) { it[Shelf.LabelAttr] = "s" }
      shelf to new(Book) {
        it[Book.TitleAttr] = "x"
        it[Book.ShelfAttr] = shelf
      }
    }
    val refs = db.current.queryIndex(IndexQuery.RefsTo(shelf.eid))
    assertEquals(listOf(book.eid to Book.ShelfAttr.attr), refs.map { it.eid to it.attr })
  }

  @Test
  fun `rql joins types and filters rows by the where clause`() {
    val db = Database()
    db.change {
      val top = new(Shelf) { it[Shelf.LabelAttr] = "top" }
      val low = new(Shelf) { it[Shelf.LabelAttr] = "low" }
      new(Book) { it[Book.TitleAttr] = "on top"; it[Book.ShelfAttr] = top }
      new(Book) { it[Book.TitleAttr] = "below"; it[Book.ShelfAttr] = low }
    }
    val result = executeQuery(db.current, """
      SELECT title, label FROM Book, Shelf -- books with their shelf
      WHERE Book.shelf = Shelf.eid AND label LIKE 't%'""")
    assertEquals(listOf("title", "label"), result.columnLabels)
    assertEquals(listOf(listOf<Any>("on top", "top")), result.rows)
    assertTrue(executeQuery(db.current, "SELECT * FROM Book WHERE shelf IN (SELECT eid FROM Shelf WHERE label = 'low')").rows.size == 1)
  }
}
