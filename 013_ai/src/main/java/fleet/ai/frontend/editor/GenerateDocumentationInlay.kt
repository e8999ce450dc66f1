package fleet.ai.frontend.editor

import andel.lines.Inlay

/**
 * Stateless marker inlay bound after its range.
 */
public object GenerateDocumentationInlay : Inlay {
   public override val binding: Inlay.Binding = Inlay.Binding.AfterRange


   public override fun toString(): String {
      return "GenerateDocumentationInlay";
   }

   /**
    * A fixed hash matches equals, under which every instance is equal.
    */
   public override fun hashCode(): Int {
      return 833177445;
   }

   public override operator fun equals(other: Any?): Boolean {
      if (this === other) {
         return true;
      } else if (other !is GenerateDocumentationInlay) {
         return false;
      } else {
         return true;
      }
   }

   public override val breaksDecorations: Boolean = false

}
