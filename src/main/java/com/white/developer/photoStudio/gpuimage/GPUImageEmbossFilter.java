package com.white.developer.photoStudio.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

  public float strength;

  public GPUImageEmbossFilter() {
    this(1.0f);
  }

  public GPUImageEmbossFilter(float strength) {
    this.strength = strength;
  }

  @Override
  public void onInit() {
    super.onInit();
    // Reapplies the stored strength once the filter is initialised.
    setStrength(strength);
  }

  /**
   * The strength of the emboss effect.
   *
   * @param strength
   *            The strength of the effect
   */
  public void setStrength(float strength) {
    this.strength = strength;
    // The corner weights -2 × strength and 2 × strength cancel, as do the edge ones, so the
    // weights sum to 1 and flat regions keep their brightness.
    setConvolutionKernel(
        new float[] {
                strength * (-2.0f), -strength, 0.0f,
                -strength, 1.0f, strength,
                0.0f, strength, strength * 2.0f
        });
  }
}
