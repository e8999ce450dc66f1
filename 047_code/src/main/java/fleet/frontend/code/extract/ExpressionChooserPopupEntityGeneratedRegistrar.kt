/*
 * Registers the rhizomedb schema for ExpressionChooserPopupEntity on the given SchemaBuilder. It
 * first declares the entity's supertypes, then binds the subclass's overriding properties to
 * attributes found for the chooser, editor-popup, editor and document supertypes. It then returns
 * an EntityFactory built from those attributes. Every step is a call on the one builder, in this
 * order.
 */
package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

import fleet.common.document.DocumentComponentEntity
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.layout.ActionOwnerEntity

/**
 * Singleton with no fields of its own, so all state lives in the SchemaBuilder it is handed.
 */
object ExpressionChooserPopupEntityGeneratedRegistrar : SchemaRegistrar {
  /**
   * Runs with SchemaBuilder as receiver, so each unqualified RT call below acts on that builder.
   */
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    // The supertype chain is declared before any attribute lookup, starting at LegacyEntity and
    // ending with ExpressionChooserPopupEntity itself.
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(DocumentComponentEntity::class)
    RTsuperclass(EditorComponentEntity::class)
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(ActionOwnerEntity::class)
    RTsuperclass(EditorPopupEntity::class)
    RTsuperclass(ChooserPopupEntity::class)
    RTsuperclass(ExpressionChooserPopupEntity::class)
    // Inherited attributes are re-bound to the overriding properties of ExpressionChooserPopupEntity
    RTfindAttribute(ChooserPopupEntity<*>::data)?.also {
     // ?.also skips the binding with no error when the lookup returns null.
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::data)
    }
    RTfindAttribute(ChooserPopupEntity<*>::title)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::title)
    }
    RTfindAttribute(ChooserPopupEntity<*>::result)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::result)
    }
    RTfindAttribute(ChooserPopupEntity<*>::showAsList)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::showAsList)
    }
    RTfindAttribute(ChooserPopupEntity<*>::defaultIndex)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::defaultIndex)
    }
    RTfindAttribute(ChooserPopupEntity<*>::onUpdate)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::onUpdate)
    }
    RTfindAttribute(ChooserPopupEntity<*>::expressionMarkupEntity)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::expressionMarkupEntity)
    }
    // The same find-then-bind step continues for attributes declared on the non-chooser
    // supertypes.
    RTfindAttribute(EditorPopupEntity::anchor)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::anchor)
    }
    RTfindAttribute(EditorPopupEntity::point)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::point)
    }
    RTfindAttribute(EditorComponentEntity<*>::editor)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::editor)
    }
    RTfindAttribute(DocumentComponentEntity<*>::document)?.also {
     RTaddPropertyToAttribute(it, ExpressionChooserPopupEntity::document)
    }
    // Each attribute is looked up again and unwrapped with !!, so a missing one throws
    // NullPointerException here even though the ?.also blocks above tolerated it. The arguments go
    // document, editor, anchor, point, then the chooser attributes alphabetically, which differs
    // from the binding order above.
    return ExpressionChooserPopupEntityGeneratedSchema(
              RTfindAttribute(DocumentComponentEntity<*>::document)!!,
              RTfindAttribute(EditorComponentEntity<*>::editor)!!,
              RTfindAttribute(EditorPopupEntity::anchor)!!,
              RTfindAttribute(EditorPopupEntity::point)!!,
              RTfindAttribute(ChooserPopupEntity<*>::data)!!,
              RTfindAttribute(ChooserPopupEntity<*>::defaultIndex)!!,
              RTfindAttribute(ChooserPopupEntity<*>::expressionMarkupEntity)!!,
              RTfindAttribute(ChooserPopupEntity<*>::onUpdate)!!,
              RTfindAttribute(ChooserPopupEntity<*>::result)!!,
              RTfindAttribute(ChooserPopupEntity<*>::showAsList)!!,
              RTfindAttribute(ChooserPopupEntity<*>::title)!!
            )
  }
}
