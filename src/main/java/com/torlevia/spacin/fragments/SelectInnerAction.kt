/*
 * Records a chosen inner and its position on the fragment. It then either fetches that inner's
 * space data or, when the inner is in the same space, posts a ready result straight to the join
 * subject. The inner arrives in a Ref.ObjectRef, so its element is read when invoke runs, not when
 * the action is built.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData

import kotlin.jvm.internal.Ref

/**
 * 选中Inner Action
 * @param fragment SpaceDetailInnerFragment
 * @param position Int
 * @param inner Ref.ObjectRef<Inner>
 */
class SelectInnerAction(
    private val fragment: SpaceDetailInnerFragment,
    private val position: Int,
    private val inner: Ref.ObjectRef<Inner>
) : Function0<Unit> {

    override fun invoke() {
        // The selection is stored before either branch, so both paths leave it set.
        fragment.setSelectedInner(Pair(position, inner.element))

        if (!fragment.isInSameSpace()) {
            // element!! throws if the ref holds null at this point. The false argument is passed
            // through unchanged.
            fragment.getViewModel()
                .fetchSpaceDataById(inner.element!!.spaceId, false)
        } else {
            //同一圈子内,直接回传选中位置和空圈子数据
            fragment.getViewModel().joinSpaceSubject2.post(FrontResult<Pair<Int, SpaceData>>().apply {
                // The position goes back as the pair's first value, with an empty space data as
                // the second, since no fetch was made.
                data = Pair(position, getEmptySpaceData())
                // Code 0 marks the posted result as a success.
                code = 0
            })
        }
    }
}
