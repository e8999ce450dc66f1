/*
 * Registers the database schema for NewDotnetProjectDialogEntity with the rhizomedb SchemaBuilder.
 * It declares the entity's superclasses first. It then links the entity's overriding properties to
 * attributes its parent types already declare, and declares the entity's single new attribute.
 * Finally it builds the generated schema from attribute lookups. Order matters here: the final
 * lookups use !!, so each attribute must already be known to the builder by the time the schema
 * object is constructed.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.frontend.layout.ActionOwnerEntity
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.layout.LayoutEntity

object NewDotnetProjectDialogEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        // The ancestors are registered before the entity's own class, which comes last.
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, ActionOwnerEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, LayoutEntity::class)
        RTsuperclass(this, DialogEntity::class)
        RTsuperclass(this, RetractableEntity::class)
        RTsuperclass(this, NewDotnetProjectDialogEntity::class)
        run {
            // Each run block follows one pattern: look up an attribute and, if the builder knows
            // it, bind the entity's property of the same name to it, so both property references
            // resolve to one attribute. An attribute that is not found is skipped without error at
            // this point.
            val attribute = RTfindAttribute(
                this,
                NewDotnetProjectDialogEntity::solutionTreeItem,
            )
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::solutionTreeItem)
            }
        }
        run {
            // The next three blocks bind properties inherited from the dialog type. The three
            // after them bind the layout-type properties parent, focusCounter and useCounter.
            val attribute = RTfindAttribute(this, DialogEntity::defaultAction)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::defaultAction)
            }
        }
        run {
            val attribute = RTfindAttribute(this, DialogEntity::closeOn)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::closeOn)
            }
        }
        run {
            val attribute = RTfindAttribute(this, DialogEntity::focusPolicy)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::focusPolicy)
            }
        }
        run {
            val attribute = RTfindAttribute(
                this,
                LayoutEntity::parent,
            )
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::parent)
            }
        }
        run {
            val attribute = RTfindAttribute(this, LayoutEntity::focusCounter)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::focusCounter)
            }
        }
        run {
            val attribute = RTfindAttribute(this, LayoutEntity::useCounter)
            if (attribute != null) {
                RTaddPropertyToAttribute(this, attribute, NewDotnetProjectDialogEntity::useCounter)
            }
        }
        // property declarations
        RTdeclareAttribute(
            this,
            NewDotnetProjectDialogEntity::solutionTreeItem,
            "fleet.plugins.dotnet.frontend.features.projectModel.view.NewDotnetProjectDialogEntity/solutionTreeItem",
            RTSchemaConstructor(false, false, false, false, false, false, true, false),
        )
        // final schema
        return NewDotnetProjectDialogEntityGeneratedSchema(
            RTfindAttribute(this, LayoutEntity::focusCounter)!!,
            RTfindAttribute(this, LayoutEntity::parent)!!,
            RTfindAttribute(this, LayoutEntity::useCounter)!!,
            RTfindAttribute(this, DialogEntity::closeOn)!!,
            RTfindAttribute(this, DialogEntity::defaultAction)!!,
            RTfindAttribute(this, DialogEntity::focusPolicy)!!,
            RTfindAttribute(this, NewDotnetProjectDialogEntity::solutionTreeItem)!!,
        )
    }
}
