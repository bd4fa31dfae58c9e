package com.ixtevia.app.view.fragment.complex.steps

/**
 * Body of the coroutine launched by ComplexStepsPartnerFragment.proceedToNextStep:
 * moves on to stage 3 after step 2, otherwise finishes the test.
 */
class ProceedToNextStepBlock(
    private val isStep2: Boolean,
    private val fragment: ComplexStepsPartnerFragment
) {

    suspend fun invokeSuspend() {
            // After step 2 the index becomes 2 and stage 3 starts; any other call jumps to index 5
            // and ends the test.
            if (isStep2) {
                    fragment.testIndex = 2
                    fragment.setProgressStop(2)
                    fragment.stage3()
            } else {
                    fragment.testIndex = 5
                    fragment.setProgressStop(5)
                    // Set before finish() so the flag is already true while finish runs.
                    fragment.isFinish = true
                    fragment.finish()
            }
    }
}
