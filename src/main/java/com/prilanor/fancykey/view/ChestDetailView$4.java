package com.prilanor.fancykey.view;

import android.content.Intent;
import android.view.View;

class ChestDetailView$4 implements View.OnClickListener {
    final ChestDetailView chestView;

    ChestDetailView$4(ChestDetailView view) {
        chestView = view;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(chestView.getContext(), ContainingActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openAppWall", true);
        chestView.getContext().startActivity(intent);
        chestView.dismissHoster();
    }
}
