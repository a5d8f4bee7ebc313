/*
 * Tracks each touch pointer as its own trail and drives a timed redraw loop. onTouchEvent creates
 * a PointerTrail on a press, updates it on moves and finishes it on release or cancel. All trails
 * live in one map keyed by pointer id, guarded by locking that map. drawTrails paints the trails
 * and drops finished ones, while run reposts itself on the Handler and calls the FrameCallback
 * until the map empties. setSampler and setDrawer must come before the first press, since each new
 * trail takes the current drawer and a new sampler.
 */
package org.cysarix.gesturetrails.trail;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cysarix.gesturetrails.trail.drawer.Drawer;
import org.cysarix.gesturetrails.trail.sampler.EqualDistanceSampler;
import org.cysarix.gesturetrails.trail.sampler.HermiteSampler;
import org.cysarix.gesturetrails.trail.sampler.PointSampler;
import org.cysarix.gesturetrails.trail.sampler.SamplerBase;
import org.cysarix.gesturetrails.trail.sampler.SmoothTouchDotsSampler;
import org.cysarix.gesturetrails.trail.sampler.TouchDotsSampler;

public class GestureTracker implements Runnable {
   private Drawer drawer;
   private SetupWizard$Sampler sampler;
   private float distance;
   private final int intervalMs = 30;
   /**
    * Handler bound to the Looper of the thread that constructs the tracker, so run executes on
    * that thread.
    */
   private final Handler handler = new Handler();
   /**
    * True while a run is queued, so later presses do not start a second loop; run clears it once
    * no trails remain.
    */
   private boolean scheduled = false;
   private final Map<Integer, PointerTrail> pointers = new HashMap<>();
   private int duration;
   private FrameCallback callback;

   GestureTracker(int duration) {
      this.duration = duration;
   }

   public void setSampler(SetupWizard$Sampler sampler, float distance) {
      this.sampler = sampler;
      this.distance = distance;
   }

   public void setDrawer(Drawer drawer) {
      this.drawer = drawer;
   }

   public void onTouchEvent(MotionEvent event) {
      synchronized(this.pointers) {
         // Action 2 is ACTION_MOVE, and one event carries every active pointer, so each known
         // trail is updated with its current index; ids without a trail are skipped.
         if(event.getActionMasked() == 2) {
            for(int index = 0; index < event.getPointerCount(); ++index) {
               int id = event.getPointerId(index);
               PointerTrail trail = this.pointers.get(id);
               if(trail != null) {
                  int pointerIndex = event.findPointerIndex(id);
                  trail.update(event, pointerIndex);
               }
            }

            return;
         }

         // find the pointer that caused this action
         int pointerId = -1;

         for(int index = 0; index < event.getPointerCount(); ++index) {
            int id = event.getPointerId(index);
            int pointerIndex = event.findPointerIndex(id);
            // Pointer indices shift as fingers go down and up, so the id is found by matching its
            // index to the action index.
            if(pointerIndex == event.getActionIndex()) {
               pointerId = id;
               break;
            }
         }

         if(pointerId < 0) {
            return;
         }

         PointerTrail trail;
         switch(event.getActionMasked()) {
         // ACTION_DOWN and ACTION_POINTER_DOWN replace any trail under this id and start the frame
         // loop if it is not already queued.
         case 0:
         case 5:
            trail = new PointerTrail(this.createSampler(), this.drawer, this.duration);
            this.pointers.put(pointerId, trail);
            if(!this.scheduled) {
               this.handler.postDelayed(this, 30L);
               this.scheduled = true;
            }
            break;
         // ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP only mark the trail finished; it stays
         // in the map until its draw returns false.
         case 1:
         case 3:
         case 6:
            trail = this.pointers.get(pointerId);
            if(trail != null) {
               trail.finish();
            }
         }
      }
   }

   public void drawTrails(Canvas canvas) {
      synchronized(this.pointers) {
         // Ids are removed after the loop, because removing from the map while iterating its
         // keySet would throw ConcurrentModificationException.
         List<Integer> finished = new ArrayList<>();

         for(Integer pointerId : this.pointers.keySet()) {
            if(!this.pointers.get(pointerId).draw(canvas)) {
               finished.add(pointerId);
            }
         }

         for(Integer pointerId : finished) {
            this.pointers.remove(pointerId);
         }
      }
   }

   public boolean isIdle() {
      return this.pointers.size() == 0;
   }

   @Override
   public void run() {
      // With no trails the loop stops without reposting; the next press restarts it.
      if(this.isIdle()) {
         this.scheduled = false;
      } else {
         if(this.callback != null) {
            this.callback.onFrame();
         }

         this.handler.postDelayed(this, (long)this.intervalMs);
      }
   }

   /**
    * Posts a run after intervalMs; if no trails exist by then, run just clears scheduled and
    * stops.
    */
   public void setCallback(FrameCallback callback) {
      this.callback = callback;
      this.handler.postDelayed(this, (long)this.intervalMs);
   }

   /**
    * Returns null when sampler is unset or is not one of the four handled values.
    */
   private PointSampler createSampler() {
      SamplerBase created = null;
      if(this.sampler == SetupWizard$Sampler.HERMITE) {
         created = new HermiteSampler();
      } else if(this.sampler == SetupWizard$Sampler.EQUAL_DISTANCE) {
         created = new EqualDistanceSampler(this.distance);
      } else if(this.sampler == SetupWizard$Sampler.TOUCH_DOTS) {
         created = new TouchDotsSampler();
      } else if(this.sampler == SetupWizard$Sampler.SMOOTH_TOUCH_DOTS) {
         created = new SmoothTouchDotsSampler();
      }

      return created;
   }
}
