/*
 * Backs each expression chooser popup property with a database attribute. Getters read through
 * RTget and setters write through RTset, both keyed by this entity and an attribute id taken from
 * the schema given to the constructor. The schema is also the factory that builds these objects,
 * so every instance it creates uses the same attribute ids. Each getter casts the stored value to
 * the property's type. The nullable properties are point, defaultIndex, expressionMarkupEntity,
 * onUpdate and showAsList.
 */
package fleet.frontend.code.extract

import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.SymbolLocation
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import kotlinx.coroutines.CompletableDeferred

/**
 * The schema is held rather than copied field by field, so each accessor looks up its id when it
 * is called.
 */
public class ExpressionChooserPopupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: ExpressionChooserPopupEntityGeneratedSchema,
) : BaseEntity(eid, ExpressionChooserPopupEntity::class, initialized), ExpressionChooserPopupEntity {
  /**
   * This is a non-null cast, so if the attribute holds null the getter throws instead of returning
   * null; editor, anchor, data, result and title behave the same way.
   */
  public override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(`value`) {
      RTset(this, entitySchema.documentAttr, `value`)
    }

  public override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(`value`) {
      RTset(this, entitySchema.editorAttr, `value`)
    }

  public override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(`value`) {
      RTset(this, entitySchema.anchorAttr, `value`)
    }

  public override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(`value`) {
      RTset(this, entitySchema.pointAttr, `value`)
    }

  /**
   * The cast checks only that the value is a List, not its element type, so a wrongly typed
   * element fails only where it is used.
   */
  public override var `data`: List<SymbolLocation>
    get() = RTget(this, entitySchema.dataAttr) as List<SymbolLocation>
    set(`value`) {
      RTset(this, entitySchema.dataAttr, `value`)
    }

  public override var defaultIndex: Int?
    get() = RTget(this, entitySchema.defaultIndexAttr) as Int?
    set(`value`) {
      RTset(this, entitySchema.defaultIndexAttr, `value`)
    }

  public override var expressionMarkupEntity: ExpressionMarkupEntity?
    get() = RTget(this, entitySchema.expressionMarkupEntityAttr) as ExpressionMarkupEntity?
    set(`value`) {
      RTset(this, entitySchema.expressionMarkupEntityAttr, `value`)
    }

  /**
   * Holds an optional suspending callback that takes an Int; it must be invoked from a coroutine.
   */
  public override var onUpdate: (suspend (Int) -> Unit)?
    get() = RTget(this, entitySchema.onUpdateAttr) as (suspend (Int) -> Unit)?
    set(`value`) {
      RTset(this, entitySchema.onUpdateAttr, `value`)
    }

  public override var result: CompletableDeferred<SymbolLocation>
    get() = RTget(this, entitySchema.resultAttr) as CompletableDeferred<SymbolLocation>
    set(`value`) {
      RTset(this, entitySchema.resultAttr, `value`)
    }

  public override var showAsList: Boolean?
    get() = RTget(this, entitySchema.showAsListAttr) as Boolean?
    set(`value`) {
      RTset(this, entitySchema.showAsListAttr, `value`)
    }

  public override var title: String
    get() = RTget(this, entitySchema.titleAttr) as String
    set(`value`) {
      RTset(this, entitySchema.titleAttr, `value`)
    }
}
