package fleet.common.run.impl.test

import fleet.common.run.api.test.TestTreeEntity

// Constructor reference ::TestTreeEntity taking the entity id
internal object TestTreeEntityTypeClosure : (Int) -> TestTreeEntity {
    /**
     * Wraps the given entity id without looking it up.
     */
    override fun invoke(eid: Int): TestTreeEntity = TestTreeEntity(eid)
}
