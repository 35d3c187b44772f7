/* Replacement for GPUImage 1.x's overlay blend (see GPUImage): multiply on dark base, screen on light. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
	@Override
	protected float blend(float base, float overlay) {
		return base < 0.5f ? 2f * base * overlay : 1f - 2f * (1f - base) * (1f - overlay);
	}
}
