#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif
varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float intensity;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    // simple bloom: brighten the colour by intensity, keep alpha
    gl_FragColor = vec4(min(c.rgb * (1.0 + intensity), vec3(1.0)), c.a);
}
