package fleet.language.php

import fleet.api.workspace.document.LanguageId

val PhpId = LanguageId("PHP")
