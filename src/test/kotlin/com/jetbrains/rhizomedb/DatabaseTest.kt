package com.jetbrains.rhizomedb

import kotlinx.serialization.builtins.serializer
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

private data class Folder(override val eid: EID) : Entity {
  val name: String by NameAttr

  companion object : EntityType<Folder>(Folder::class, ::Folder) {
    val NameAttr = requiredValue("name", String.serializer(), Indexing.UNIQUE)
  }
}

private data class Note(override val eid: EID) : Entity {
  val text: String by TextAttr
  val folder: Folder by FolderAttr

  companion object : EntityType<Note>(Note::class, ::Note) {
    val TextAttr = requiredValue("text", String.serializer())
    val FolderAttr = requiredRef<Folder>("folder", RefFlags.CASCADE_DELETE_BY)
  }
}

private data class Counter(override val eid: EID) : Entity {
  val count: Int by CountAttr

  companion object : EntityType<Counter>(Counter::class, ::Counter) {
    val CountAttr = requiredValue("count", Int.serializer()) { 0 }
  }
}

class DatabaseTest {
  @Test
  fun `a required value with a default reads the default until one is set`() {
    val db = Database()
    val (fresh, set) = db.change { new(Counter) to new(Counter) { it[Counter.CountAttr] = 3 } }
    db.read {
      assertEquals(0, fresh.count)
      assertEquals(3, set.count)
    }
  }

  @Test
  fun `an entity made in a change is found by lookup and reads its attributes`() {
    val db = Database()
    val note = db.change {
      val folder = new(Folder) { it[Folder.NameAttr] = "inbox" }
      new(Note) {
        it[Note.TextAttr] = "hello"
        it[Note.FolderAttr] = folder
      }
    }
    db.read {
      val folder = entity(Folder.NameAttr, "inbox")!!
      assertEquals("inbox", folder.name)
      assertEquals(setOf(note), entities(Note.FolderAttr, folder))
      assertEquals("hello", note.text)
      assertEquals(folder, note.folder)
      assertEquals(setOf(folder), byEntityType(Folder::class))
    }
  }

  @Test
  fun `a deleted entity is gone with what is deleted by it`() {
    val db = Database()
    val (folder, note) = db.change {
      val folder = new(Folder) { it[Folder.NameAttr] = "drafts" }
      folder to new(Note) {
        it[Note.TextAttr] = "x"
        it[Note.FolderAttr] = folder
      }
    }
    db.change { delete(folder) }
    db.read {
      assertFalse(folder.exists())
      assertFalse(note.exists())
      assertNull(entity(Folder.NameAttr, "drafts"))
      assertTrue(Note.all().isEmpty())
    }
  }

  @Test
  fun `a unique attribute refuses a second holder`() {
    val db = Database()
    db.change { new(Folder) { it[Folder.NameAttr] = "work" } }
    assertFailsWith<UniqueConstraintViolationException> {
      db.change { new(Folder) { it[Folder.NameAttr] = "work" } }
    }
    db.read { assertEquals(1, Folder.all().size) }
  }

  @Test
  fun `a change listener sees what a change did`() {
    val db = Database()
    val seen = ArrayList<Change>()
    db.addListener { seen.add(it) }
    val folder = db.change { new(Folder) { it[Folder.NameAttr] = "a" } }
    db.change { folder[Folder.NameAttr] = "b" }
    assertEquals(2, seen.size)
    val renamed = seen[1].novelty.filter { it.attr == Folder.NameAttr.attr }
    assertEquals(listOf(Datom(folder.eid, Folder.NameAttr.attr, "a", false), Datom(folder.eid, Folder.NameAttr.attr, "b", true)), renamed)
    asOf(seen[1].dbBefore) { assertEquals("a", folder.name) }
    asOf(seen[1].dbAfter) { assertEquals("b", folder.name) }
  }

  @Test
  fun `a cached query that finds nothing gives null each time it is read`() {
    val db = Database()
    val query = object : CachedQuery<Folder?> {
      override fun DbContext<Q>.query(): Folder? = Folder.all().firstOrNull()
    }
    db.read {
      assertNull(cachedQuery(query))
      assertNull(cachedQuery(query))
    }
  }
}
