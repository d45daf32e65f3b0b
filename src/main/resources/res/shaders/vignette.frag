#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif
varying LOWP vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 resolution;
uniform vec3 colorVignette;

const float RADIUS = 0.75;
const float SOFTNESS = 0.45;
const float STRENGTH = 0.6;

void main()
{
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    vec2 pos = (gl_FragCoord.xy / resolution) - vec2(0.5);
    float vignette = smoothstep(RADIUS, RADIUS - SOFTNESS, length(pos));
    // tint the edges toward colorVignette
    vec3 rgb = mix(colorVignette, c.rgb, mix(1.0, vignette, STRENGTH));
    gl_FragColor = vec4(rgb, c.a);
}
