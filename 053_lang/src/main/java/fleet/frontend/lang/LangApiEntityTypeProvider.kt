/*
 * Registers the language-support entity types with the entity database by returning them from one
 * provider object. Each listed entity, from parsers and highlighters to indenters and enter
 * handlers, becomes known to the database through this single list.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object LangApiEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // The returned list is the complete set this provider contributes, so a new entity type must
    // be added here.
    return listOf(
      ParserEntity,
      MultiRootParserEntity,
      CodeFragmentParserEntity,
      ExpressionCodeFragmentParserEntity,
      NodeHighlighterEntity,
      FrontendMarkupEntity,
      PresentableNodeAspectProviderEntity,
      BraceMatcherEntity,
      SelectionEntity,
      SemanticHighlightingMapperEntity,
      FoldableRegionsProviderEntity,
      ContextCommenterEntity,
      DocumentSyntaxProviderEntity,
      JoinLinesHandlerEntity,
      IndenterEntity,
      LangPeculiaritiesEntity,
      LocalFormattingEntity,
      StripTrailingSpacesFilterEntity,
      QuoteHandlerEntity,
      EnterHandlerEntity,
      IdCheckerEntity,
    )
  }
}
