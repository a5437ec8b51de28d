/*
 * A plain View whose onDraw hands its canvas to whichever AViewRenderer and AViewRenderer2 were
 * attached, drawing both in that order when both are set.
 */
package glnk.media;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class AView extends View {

	public AView(Context context) {
		super(context);
	}
	private AViewRenderer renderer = null;
	private AViewRenderer2 renderer2 = null;
	
	/**
	 * Records which setter ran last. Both renderers stay attached.
	 */
	private int renderVersion = 1; 
	
	void setAViewRender(AViewRenderer render) {
		this.renderer = render;
		renderVersion = 1;
	}
	void setAViewRender2(AViewRenderer2 render) {
		this.renderer2 = render;
		renderVersion = 2;
	}
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (renderer != null) {
        	renderer.onRender(canvas);
        }
        if (renderer2 != null) {
        	renderer2.onRender(canvas);
        }
    }
}
