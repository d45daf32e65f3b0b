/*
 * Wraps a scene2d Dialog with a full-stage backdrop image and scale animations: prepare sizes the
 * dialog and sets up scaling, show places backdrop and dialog on the stage and pops the dialog
 * open, and dismiss, called directly or by the outside-click listener from enableDismiss, shrinks
 * and hides it. The closing flag blocks overlapping dismissals until the shrink sequence ends.
 */
package com.aldaren.minitanks.screens.animation;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class AnimatedDialog extends Dialog {
    private static final String STAGE_BACKGROUND_ACTOR_NAME = "stageBackground";
    private Stage stage;
    private boolean dismissed;
    private boolean closing;
    private ClickListener clickListener;
    private Image imageStageBackground;

    public AnimatedDialog(Stage stage, Drawable stageBackground, String title, WindowStyle windowStyle) {
        super(title, windowStyle);
        this.stage = stage;
        this.dismissed = false;
        this.closing = false;

        imageStageBackground = new Image(stageBackground);
        imageStageBackground.setName(STAGE_BACKGROUND_ACTOR_NAME);
        imageStageBackground.setFillParent(true);
        imageStageBackground.setVisible(true);
    }

    /**
     * Call before show: scale actions only change how a group draws when transform is on, and the
     * centred origin makes the pop grow from the middle.
     */
    public void prepare() {
        pack();
        setMovable(false);
        setTransform(true);
        setOrigin(Align.center);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Cleared after the base act has run actions, so isDismissed is true only between dismiss
        // and this dialog's next act.
        if (dismissed) {
            dismissed = false;
        }
    }

    public Dialog show() {
        // The backdrop is added before super.show adds the dialog, so it sits below the dialog in
        // draw order.
        stage.addActor(imageStageBackground);
        // A dialog shown again after a dismiss was hidden, faded out and made invisible.
        imageStageBackground.setVisible(true);
        setVisible(true);
        getColor().a = 1;
        super.show(stage, sequence(scaleTo(0, 0), scaleTo(1, 1, .2f, Interpolation.swingOut)));
        // Centres with whole-number coordinates; a stage 800 wide and a dialog 301 wide gives x =
        // round(249.5) = 250.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }

    public void enableDismiss() {
        addListener(clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Dismiss when clicking outside the dialog bounds
                if (x > -100000 && y > -100000 && (x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
                    dismiss();
                }
            }
        });
    }

    public void dismiss() {
        // Repeated calls during the shrink are ignored; the backdrop vanishes at once while the
        // dialog shrinks over 0.2 s.
        if (!closing) {
            dismissed = true;
            closing = true;

            imageStageBackground.setVisible(false);

            addAction(
                    sequence(
                            scaleTo(0, 0, .2f, Interpolation.swingIn),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                    setVisible(false);
                                }
                            }),
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    closing = false;
                                }
                            })
                    )
            );
        }

    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Stays true during the shrink and turns false only when the dismiss sequence makes the dialog
     * invisible.
     */
    public boolean isOpen() {
        return isVisible();
    }
}
