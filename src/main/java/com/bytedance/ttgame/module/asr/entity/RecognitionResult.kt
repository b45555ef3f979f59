/*
 * Model of the result JSON; result is nullable, so readers must allow for its absence.
 */
package com.bytedance.ttgame.module.asr.entity

/** The engine's result JSON, e.g. {"result":[{"text":"hello"}]}. */
data class RecognitionResult(val result: List<Result>?) {
    data class Result(val text: String)
}
