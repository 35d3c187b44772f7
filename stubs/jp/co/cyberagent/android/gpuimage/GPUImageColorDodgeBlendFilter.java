/* Replacement for GPUImage 1.x's colour dodge blend (see GPUImage): base / (1 - overlay). */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
	@Override
	protected float blend(float base, float overlay) {
		return overlay >= 1f ? 1f : base / (1f - overlay);
	}
}
