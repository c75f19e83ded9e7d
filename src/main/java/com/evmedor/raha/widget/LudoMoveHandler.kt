/*
 * Reacts to a finished Ludo piece move: resolves the pieces recorded as sharing a spot into board
 * positions, has the board stack them, picks the next action and ends the round. Every input is a
 * Ref cell shared with the caller, so each call reads the values held at that moment.
 */
package com.evmedor.raha.widget

import com.evmedor.raha.R
import com.evmedor.raha.widget.ludo.ChessPosition
import com.evmedor.raha.widget.ludo.LudoView
import kotlin.jvm.internal.Ref

class LudoMoveHandler(
    private val sameLocation: Ref.ObjectRef<ArrayList<HashMap<String, Any>>?>,
    private val mainView: LudoMainView,
    private val tracks: Ref.ObjectRef<ArrayList<Int>?>,
    private val offlineFlag: Ref.BooleanRef,
    private val movableList: Ref.ObjectRef<ArrayList<HashMap<String, Any>>?>,
    private val selectedId: Ref.LongRef,
    private val roundIndex: Ref.IntRef,
    private val playerIndex: Ref.IntRef
) : LudoView.ChessSelectListener {

    override fun onMoveFinished(piece: ChessPosition?) {
        val list = sameLocation.element
        // When this branch runs, tracks must be non-null and non-empty, because its last element
        // is read with !! as the stacking spot.
        if (list != null && list.isNotEmpty()) {
            val arr = arrayOfNulls<ChessPosition>(list.size)
            for (i in list.indices) {
                val info = mainView.parseChessInfo(list[i])
                arr[i] =
                    mainView.findChessPosition(info.airportId.toInt(), info.id.toInt())
            }
            // Stack the pieces that share the last track position
            mainView.findViewById<LudoView>(R.id.ludo)
                .arrangeSameLocation(arr, tracks.element!![tracks.element!!.size - 1])
        }

        // With the offline flag set, the view either auto-moves or highlights the movable pieces;
        // otherwise it auto-moves only if some piece can move.
        if (offlineFlag.element) {
            if (mainView.mImOffline) {
                mainView.autoMoveWhen(offlineFlag.element)
            } else {
                mainView.showCanMoveChess(movableList.element, selectedId.element, roundIndex.element)
            }
        } else {
            if (!movableList.element.isNullOrEmpty()) {
                mainView.autoMove()
            }
        }

        mainView.endTheRound(movableList.element, selectedId.element, playerIndex.element)
    }
}
